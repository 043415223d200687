#!/usr/bin/env bash
# Puts the support library's AAR classes on Maven's class paths and makes R with Debian's aapt.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
mkdir -p $t/classes $t/test-classes $t/generated-sources/r $t/aar-res
res=(); pkgs=()
for scope in compile runtime test; do
	for aar in $t/aars/$scope/*.aar; do
		[ -e "$aar" ] || continue
		out=$t/classes; [ $scope = test ] && out=$t/test-classes
		d=$t/aar-res/$(basename "$aar" .aar)
		rm -rf "$d"; mkdir -p "$d"
		unzip -qo "$aar" -d "$d"
		[ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $out -x 'META-INF/*'
		if [ $scope != test ] && [ -s "$d/R.txt" ]; then
			[ -d "$d/res" ] && res+=(-S "$d/res")
			pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
		fi
	done
done
mkdir -p src/main/assets
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
	-A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
	--extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J $t/generated-sources/r -F $t/resources.ap_
