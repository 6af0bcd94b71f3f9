#!/bin/sh
# Run by Maven (generate-sources) after it copied the AARs into target/aar and target/aar-test.
# Puts each AAR's classes on the class path (target/classes, or target/test-classes for the test
# ones), makes R.java for the app and for every library package with resources with Debian's aapt,
# and the resource apk and test_config.properties that Robolectric reads.
set -e
cd "$(dirname "$0")"
t=$PWD/target
gen=$t/generated-sources/r
# R classes of these packages are kept by hand in src/main/java.
kept="androidx.lifecycle.runtime androidx.lifecycle.viewmodel.savedstate"
rm -rf "$t/aar-x" "$gen"
mkdir -p "$t/classes" "$t/test-classes/com/android/tools" "$gen"
res=""
pkgs=""
for aar in "$t"/aar/*.aar "$t"/aar-test/*.aar; do
  d=$t/aar-x/$(basename "$aar" .aar)
  mkdir -p "$d"
  (cd "$d" && jar xf "$aar")
  case $aar in */aar-test/*) out=$t/test-classes ;; *) out=$t/classes ;; esac
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && (cd "$out" && jar xf "$j")
  done
  case $aar in */aar-test/*) continue ;; esac
  if [ -d "$d/res" ]; then
    # aapt2's <id name="x"/> is written <item type="id" name="x"/> for aapt.
    find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i 's/<id name=/<item type="id" name=/' {} +
    res="$res -S $d/res"
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
    case " $kept " in *" $pkg "*) ;; *) pkgs="$pkgs:$pkg" ;; esac
  fi
done
# The app's res comes first, so its values win over the libraries'.
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res $res -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$gen" --extra-packages "${pkgs#:}" -F "$t/resources.ap_"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_resource_apk=$t/resources.ap_
android_custom_package=uniqu.apps.qurantvfree
EOF
