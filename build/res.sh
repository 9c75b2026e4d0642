#!/bin/bash
# Android part of the Maven build (generate-sources): unpacks the AARs that maven-dependency-plugin
# copied to target/aar, puts their classes on the class path (test-only AARs into target/test-classes),
# compiles the resources with aapt (R.java for the app and every library that has resources) and tells
# Robolectric where the resource apk is.
set -e
cd "$(dirname "$0")/.."
T=target
rm -rf $T/aar-x $T/generated-sources/r
mkdir -p $T/aar-x $T/classes $T/test-classes/com/android/tools $T/generated-sources/r
res=() pkgs=()
for aar in $T/aar/*.aar; do
    n=$(basename "$aar" .aar) && d=$T/aar-x/$n
    unzip -qo "$aar" -d "$d"
    out=$T/classes
    case $n in androidx.test*) out=$T/test-classes ;; esac
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$j" ] && unzip -qo "$j" -d "$out"
    done
    [ -d "$d/res" ] && res+=(-S "$d/res")
    [ -s "$d/R.txt" ] && pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r \
    ${extra:+--extra-packages "$extra"} -F $T/resources.ap_
echo "android_resource_apk=$PWD/$T/resources.ap_" > $T/test-classes/com/android/tools/test_config.properties
