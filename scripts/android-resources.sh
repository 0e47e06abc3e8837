#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied to target/aars: their classes go to
# target/classes (test ones to target/test-classes), their res/ to aapt, which writes R for the app
# and each library, and the resource apk (with the assets) that Robolectric reads. Work already done
# is skipped, so that a run does not rewrite what another run is reading.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
mkdir -p "$T/classes" "$T/test-classes" "$T/generated-sources/r" "$T/aar"
res=(-S src/main/res)
pkgs=()
for aar in "$T"/aars/*/*.aar; do
    scope=$(basename "$(dirname "$aar")")
    name=$(basename "$aar" .aar)
    dir="$T/aar/$name"
    if [ ! -d "$dir" ]; then
        rm -rf "$dir.tmp" && mkdir -p "$dir.tmp" && unzip -qo "$aar" -d "$dir.tmp" && mv "$dir.tmp" "$dir"
    fi
    out="$T/classes"
    [ "$scope" = test ] && out="$T/test-classes"
    if [ -f "$dir/classes.jar" ] && [ ! -f "$out/.$name" ]; then
        unzip -qo "$dir/classes.jar" -d "$out" && touch "$out/.$name"
    fi
    [ "$scope" = test ] && continue
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    if [ -s "$dir/R.txt" ]; then
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done
apk="$T/app-resources.apk"
if [ -f "$apk" ] && [ -z "$(find src/main/res src/main/assets src/main/AndroidManifest.xml -newer "$apk")" ]; then
    exit 0
fi
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay \
    -I /usr/share/android-framework-res/framework-res.apk \
    -M src/main/AndroidManifest.xml "${res[@]}" -A src/main/assets \
    --extra-packages "$extra" -J "$T/generated-sources/r" -F "$apk.tmp"
mv "$apk.tmp" "$apk"
