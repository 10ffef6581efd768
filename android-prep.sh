#!/bin/bash
# Run by Maven at generate-sources: AAR classes onto the class path, aapt -> R.java + resources.ap_,
# Robolectric's test_config.properties.
set -euo pipefail
cd "$(dirname "$0")"
T=$PWD/target FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $T/test-classes/com/android/tools $T/generated-sources/r $T/kotlin-classes $T/kotlin-test-classes
res=() pkgs=(com.galmetra.lib.base com.galmetra.biz.mine com.galmetra.biz.task com.galmetra.biz.web com.galmetra.discover)
for a in $T/aar/*.aar $T/aar-test/*.aar; do              # explode each .aar once, beside it
  [ -f "$a" ] && { [ -d "${a%.aar}" ] || unzip -qo "$a" -d "${a%.aar}"; }
done
for d in $T/aar/*/; do                                   # main AARs: classes -> target/classes
  for j in "$d"classes.jar "$d"libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d $T/classes -x 'META-INF/*'; fi
  done
  if [ -d "$d"res ]; then res+=(-S "$d"res); fi
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d"AndroidManifest.xml | head -1)")
done
for d in $T/aar-test/*/; do                              # test-only AARs -> target/test-classes
  if [ -f "$d"classes.jar ]; then unzip -qo "$d"classes.jar -d $T/test-classes; fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -I $FW \
  --extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)" \
  -J $T/generated-sources/r -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<EOP
android_resource_apk=$T/resources.ap_
android_custom_package=com.galmetra.android.defaults
EOP
