#!/bin/sh
# Run by the build in target/: puts the AARs' classes on the class paths, makes R and the
# compiled resources with Debian's aapt, and tells Robolectric where the app's manifest and
# resources are. $1 is the framework-res.apk to link against.
set -e
top=$(cd .. && pwd)
mkdir -p classes test-classes/com/android/tools generated-sources/r
res=''
pkgs=''
for f in aar/*.aar test-aar/*.aar; do
  [ -f "$f" ] || continue
  a=${f%.aar}
  unzip -qo "$f" -d "$a"
  case $f in test-aar/*) out=test-classes ;; *) out=classes ;; esac
  [ -f "$a/classes.jar" ] && unzip -qo "$a/classes.jar" -d $out -x 'META-INF/*'
  [ -d "$a/res" ] && res="$res -S $a/res"
  if [ -s "$a/R.txt" ]; then
    pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$a/AndroidManifest.xml" | head -1)"
  fi
done
aapt package -f -m -M "$top/src/main/AndroidManifest.xml" -S "$top/src/main/res" $res \
  --auto-add-overlay --extra-packages "${pkgs#:}" -I "$1" -J generated-sources/r -F resources.ap_
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=fensazo.wxxh\n' \
  "$top/src/main/AndroidManifest.xml" "$PWD/resources.ap_" > test-classes/com/android/tools/test_config.properties
