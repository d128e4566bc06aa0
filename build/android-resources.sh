#!/bin/bash
# Does the Android part of the build that Maven can't: unpacks the support AARs (classes onto the class path,
# res/ for aapt), takes the PullToRefresh apklib's sources and res/, and runs Debian's aapt to make R for the
# app and every library package, and the resources.ap_ that Robolectric reads.
# Usage: android-resources.sh <project dir> <build dir>; skipped while nothing it reads has changed.
set -euo pipefail
base="$1"; out="$2"
libs="$out/android-libs"; work="$out/android-unpacked"; gen="$out/generated-sources/android"
stamp="$out/classes/.android-stamp"; tstamp="$out/test-classes/.android-stamp"
if [ -f "$stamp" ] && [ -f "$tstamp" ] && [ -z "$(find "$base/pom.xml" "$0" "$base/src/main/AndroidManifest.xml" \
        "$base/src/main/res" "$libs" -newer "$stamp" -print -quit)" ]; then
    exit 0
fi
rm -rf "$work" "$gen"
mkdir -p "$work" "$gen" "$out/classes" "$out/test-classes"
res=(); pkgs=()
for aar in "$libs"/main/*.aar; do
    d="$work/$(basename "$aar" .aar)"
    unzip -q -o "$aar" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
        # exit 11: the jar holds nothing but META-INF (support-v4's does)
        [ ! -f "$jar" ] || unzip -q -o "$jar" -d "$out/classes" -x 'META-INF/*' || [ $? = 11 ]
    done
    [ ! -d "$d/res" ] || res+=(-S "$d/res")
    pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
done
for apklib in "$libs"/main/*.apklib; do
    d="$work/$(basename "$apklib" .apklib)"
    unzip -q -o "$apklib" -d "$d"
    cp -r "$d/src/." "$gen/"
    res+=(-S "$d/res")
    pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
done
for aar in "$libs"/test/*.aar; do
    d="$work/test-$(basename "$aar" .aar)"
    unzip -q -o "$aar" -d "$d"
    [ ! -f "$d/classes.jar" ] || unzip -q -o "$d/classes.jar" -d "$out/test-classes" -x 'META-INF/*' || [ $? = 11 ]
done
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$base/src/main/AndroidManifest.xml" \
    -S "$base/src/main/res" "${res[@]}" -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J "$gen" -F "$out/resources.ap_"
touch "$stamp" "$tstamp"
