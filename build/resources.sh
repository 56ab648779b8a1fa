#!/bin/bash
# Unpacks the support library's AARs (classes into target/classes) and the test AARs that
# Robolectric brings (into target/aar/test-classes), then lets Debian's aapt make R for the app and
# for each library package, and the resource apk (resources and assets) that Robolectric loads.
# Use: bash build/resources.sh TARGET   (Maven runs it in generate-sources)
set -euo pipefail
target=$1
res=() packages=()
for aar in "$target"/aar/main/*.aar; do
  dir=${aar%.aar}
  rm -rf "$dir" && unzip -qo "$aar" -d "$dir"
  unzip -qo "$dir/classes.jar" -d "$target/classes"
  for jar in "$dir"/libs/*.jar; do
    if [[ -f $jar ]]; then unzip -qo "$jar" -d "$target/classes"; fi
  done
  if [[ -d $dir/res ]]; then res+=(-S "$dir/res"); fi
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
for aar in "$target"/aar/test/*.aar; do
  unzip -p "$aar" classes.jar >"$target/aar/test/classes.jar"
  unzip -qo "$target/aar/test/classes.jar" -d "$target/aar/test-classes"
done
mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  -J "$target/generated-sources/r" --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -F "$target/milkyway-res.apk"
