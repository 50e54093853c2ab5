#!/usr/bin/env bash
# Unpacks the AARs that Maven staged in target/aar: their classes go into target/classes (test ones
# into target/test-aar-classes), then aapt makes R for the app and each library, and the resources apk.
set -e
cd "$(dirname "$0")"
T=target
rm -rf "$T/aar-x" "$T/generated-sources/aapt"
mkdir -p "$T/aar-x" "$T/classes" "$T/test-aar-classes" "$T/generated-sources/aapt"
res=()
pkgs=()
for scope in main test; do
    out="$T/classes"
    [ "$scope" = test ] && out="$T/test-aar-classes"
    for aar in "$T/aar/$scope"/*.aar; do
        [ -e "$aar" ] || continue
        d="$T/aar-x/$(basename "$aar" .aar)"
        [ -d "$d" ] && continue
        unzip -qo "$aar" -d "$d"
        for jar in "$d/classes.jar" "$d"/libs/*.jar; do
            [ -f "$jar" ] && unzip -qo "$jar" -d "$out"
        done
        [ "$scope" = main ] || continue
        [ -d "$d/res" ] && res+=(-S "$d/res")
        [ -s "$d/R.txt" ] && pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    done
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" \
    --extra-packages "$extra" -J "$T/generated-sources/aapt" -F "$T/acasa.apk"
