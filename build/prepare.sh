#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar: their classes to target/classes, their res/ into the
# resource link. Debian's aapt then writes R.java for the app and for each library whose code reads its R
# (R.txt), and packages the resources for Robolectric (target/resources.ap_, named in test_config.properties).
set -e
framework=$1
cd "$(dirname "$0")/.."
t=$PWD/target
mkdir -p "$t/aar/classes" "$t/generated-sources/r" "$t/test-classes/com/android/tools"
res=() pkgs=()
for aar in "$t"/aar/*.aar; do
  d=${aar%.aar}
  if [ ! -d "$d" ]; then
    mkdir -p "$d" && (cd "$d" && jar xf "$aar")
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$j" ] && (cd "$t/aar/classes" && jar xf "$j" && rm -rf META-INF)
    done
    [ -d "$d/res" ] && python3 build/fixres.py "$d/res"
  fi
  [ -d "$d/res" ] && res+=(-S "$d/res")
  [ -s "$d/R.txt" ] && pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
# javac and the tests find them in target/classes; the Kotlin compiler, which leaves its own output
# folder off its class path, in target/aar/classes
[ -d "$t/classes/androidx" ] || { mkdir -p "$t/classes" && cp -r "$t/aar/classes/." "$t/classes/"; }
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I "$framework" -J "$t/generated-sources/r" --extra-packages "$extra" -F "$t/resources.ap_"
# aapt writes Manifest.java for the declared permission; the app keeps its own
rm -f "$t/generated-sources/r/com/solvalor/privatearea/Manifest.java"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=com.solvalor.privatearea
PROPS
