#!/usr/bin/env bash
# Build step (generate-sources): unpacks the AARs that maven-dependency-plugin copied to target/aars,
# puts their classes on the class paths (test-only AARs in target/test-aar-classes, which surefire adds), runs Debian's aapt over the app's and the AARs' resources
# (R classes + target/resources.ap_), merges the assets into target/assets and writes Robolectric's test_config.properties.
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
t="$base/target"
rm -rf "$t/assets"
mkdir -p "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r" "$t/aar-x" "$t/assets" "$t/test-aar-classes"
resargs=(); pkgs=com.welvania.min
unpack() { # $1 aar, $2 class output dir, $3 collect res (1/0)
  local name; name=$(basename "$1" .aar); local d="$t/aar-x/$name"
  rm -rf "$d"; mkdir -p "$d"; (cd "$d" && unzip -qo "$1")
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && (cd "$2" && { unzip -qo "$j" -x 'META-INF/*' || [ $? = 11 ]; })
  done
  if [ "$3" = 1 ] && [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    resargs+=(-S "$d/res")
    local p; p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && pkgs="$pkgs:$p"
  fi
  [ "$3" = 1 ] && [ -d "$d/assets" ] && cp -r "$d/assets/." "$t/assets/"
  return 0
}
for a in "$t"/aars/main/*.aar; do unpack "$a" "$t/classes" 1; done
for a in "$t"/aars/test/*.aar; do
  [ -f "$t/aars/main/$(basename "$a")" ] || unpack "$a" "$t/test-aar-classes" 0
done
cp -r "$base/src/main/assets/." "$t/assets/"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${resargs[@]}" \
  -A "$t/assets" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$pkgs" -J "$t/generated-sources/r" -F "$t/resources.ap_"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<P
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_merged_assets=$t/assets
android_custom_package=com.welvania.android
P
