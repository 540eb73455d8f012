#!/usr/bin/env bash
# Run by Maven at generate-sources: android-res.sh <basedir> <build dir>. Needs aapt, android-framework-res, unzip.
# Unzips the AARs (classes into target/classes, test-only ones into target/test-classes), runs aapt
# over the app's and the AARs' res (R.java + resource apk with the assets), writes Robolectric's config.
set -euo pipefail
base=$(cd "$1" && pwd)
target=$2
framework=/usr/share/android-framework-res/framework-res.apk
# classes only: their res is not merged and their classes never replace androidx.core's
classes_only() { case $1 in support-compat-*|recyclerview-v7-*) return 0 ;; esac; return 1; }
for tool in aapt unzip; do
  command -v "$tool" >/dev/null || { echo "android-res.sh: $tool missing" >&2; exit 1; }
done
[ -f "$framework" ] || { echo "android-res.sh: $framework missing" >&2; exit 1; }

manifest=$base/src/main/AndroidManifest.xml
exploded=$target/aar-exploded
gen=$target/generated-sources/aapt
apk=$target/android/resources.apk
rm -rf "$exploded" "$gen" "$target/android"
mkdir -p "$exploded" "$gen" "$target/android" "$target/classes" "$target/test-classes/com/android/tools"
manifest_package() { sed -n 's/.*[[:space:]]package="\([^"]*\)".*/\1/p' "$1" | head -1; }

res_args=(); packages=(); late=()
shopt -s nullglob
for aar in "$target"/aars-test/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$exploded/$name
  unzip -q -o "$aar" -d "$dir"
  if [ ! -f "$target/aars/$name.aar" ]; then
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do unzip -q -o "$jar" -d "$target/test-classes"; done
    continue
  fi
  if classes_only "$name"; then late+=("$dir"); continue; fi
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do unzip -q -o "$jar" -d "$target/classes"; done
  [ -n "$(find "$dir/res" -type f -print -quit 2>/dev/null)" ] && res_args+=(-S "$dir/res")
  [ -s "$dir/R.txt" ] && packages+=("$(manifest_package "$dir/AndroidManifest.xml")")
done
for dir in "${late[@]}"; do
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do unzip -q -n "$jar" -d "$target/classes"; done
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$manifest" -I "$framework" \
  -S "$base/src/main/res" "${res_args[@]}" -A "$base/src/main/assets" -J "$gen" --extra-packages "$extra" -F "$apk"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOT
android_merged_manifest=$manifest
android_resource_apk=$apk
android_custom_package=$(manifest_package "$manifest")
EOT
