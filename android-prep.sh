#!/usr/bin/env bash
# android-prep.sh <app package>: run from the module dir by exec-maven-plugin, after dependency:build-classpath
# wrote the AAR files (incl. transitive ones) to target/aars.txt.
# - unzips each AAR to target/aars/<name>/ and its classes.jar (+ libs/*.jar) into target/classes,
#   so kotlinc and javac both see the classes (target/classes is first on both classpaths)
# - aapt v1 against API 29 framework-res: R.java for the app + every AAR package, and target/resources.ap_
# - writes com/android/tools/test_config.properties for Robolectric (binary resources mode)
set -euo pipefail
PKG=$1; T=target; FW=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
rm -rf $T/aars $T/generated-sources/r
mkdir -p $T/aars $T/classes $T/generated-sources/r $T/test-classes/com/android/tools
res=(-S src/main/res); extra=()
IFS=: read -ra aars < $T/aars.txt || true   # file has no trailing newline
for a in "${aars[@]}"; do
  d=$T/aars/$(basename "$a" .aar); unzip -qo "$a" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d $T/classes; fi
  done
  if [ -d "$d/res" ]; then
    # aapt v1 compat: <id name=".."/> short form (aapt2-only) and re-declared formats of android: attrs
    find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' {} +
    # aapt v1 compat: forward references to ids declared later ("@id/x" -> "@+id/x")
    find "$d/res" -path '*/layout*' -name '*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
    res+=(-S "$d/res")
    extra+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  fi
done
extra+=(ru.taxi.id2722 ru.obvonex.drivers10.fptr)
aapt package -f -m --auto-add-overlay -I "$FW" -M src/main/AndroidManifest.xml "${res[@]}" \
  --extra-packages "$(IFS=:; echo "${extra[*]}")" -J $T/generated-sources/r -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=$PKG
PROPS
