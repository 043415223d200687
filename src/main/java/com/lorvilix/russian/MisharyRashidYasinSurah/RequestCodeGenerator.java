/*
 * Hands out increasing ints from one static counter shared across the whole process.
 */
package com.lorvilix.russian.MisharyRashidYasinSurah;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Request codes for PendingIntents: each call gives a new one, so PendingIntents that differ only
 * in their extras do not replace each other.
 */
final class RequestCodeGenerator {
	private static final AtomicInteger lastCode = new AtomicInteger();

	private RequestCodeGenerator() {
	}

	static int next() {
		// incrementAndGet gives concurrent callers different codes; the first code is 1, and the
		// counter starts again when the process restarts.
		return(lastCode.incrementAndGet());
	}
}
