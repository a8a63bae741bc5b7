#!/usr/bin/env bash
# Run by Maven at generate-sources: unpacks the AARs that maven-dependency-plugin copied into
# target/aar, compiles the app's and the libraries' resources with aapt into R classes and a
# resource apk, puts the libraries' classes into target/classes and writes Robolectric's
# test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
base=$PWD
aar=target/aar
out=target/aar-unpacked
rm -rf "$out" && mkdir -p "$out" target/classes target/generated-sources/r target/test-config/com/android/tools
res_args=()
asset_args=()
packages=()
for f in "$aar"/*.aar; do
  name=$(basename "$f" .aar)
  dir="$out/$name"
  mkdir -p "$dir"
  (cd "$dir" && jar xf "$base/$f")
  if [ -f "$dir/classes.jar" ]; then (cd target/classes && jar xf "$base/$dir/classes.jar"); fi
  for lib in "$dir"/libs/*.jar; do if [ -f "$lib" ]; then (cd target/classes && jar xf "$base/$lib"); fi; done
  rm -rf target/classes/META-INF/MANIFEST.MF
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    # aapt doesn't know the <id name=.../> tag of newer values files
    { grep -rl '<id name=' "$dir/res" || true; } | xargs -r sed -i 's|<id name=\("[^"]*"\)\s*/>|<item type="id" name=\1/>|g'
    res_args+=(-S "$dir/res")
  fi
  # the libraries' assets (libphonenumber's metadata) go into the resource apk
  if [ -d "$dir/assets" ]; then asset_args+=(-A "$dir/assets"); fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  if [ -n "$pkg" ]; then packages+=("$pkg"); fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" "${asset_args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J target/generated-sources/r \
  -F target/resources.ap_ ${extra:+--extra-packages "$extra"}
cat > target/test-config/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$base/target/resources.ap_
android_custom_package=com.norvovia.arcanaccess
PROPS
