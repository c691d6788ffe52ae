#!/bin/sh
# Run by exec-maven-plugin (generate-sources) after maven-dependency-plugin copied every AAR to target/aar:
# unpack the AARs (their jars into target/classes), make R classes + a resource apk with aapt,
# and write the test_config.properties through which Robolectric finds the app's resources.
set -e
cd "$(dirname "$0")"
T=$PWD/target S= P=
for a in $T/aar/*.aar; do
  d=${a%.aar}
  rm -rf $d
  unzip -qo $a -d $d
  for j in $d/classes.jar $d/libs/*.jar; do if [ -f $j ]; then unzip -qo $j -d $T/classes; fi; done
  if [ -d $d/res ]; then S="$S -S $d/res"; fi
  if [ -s $d/R.txt ]; then P=$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml); fi
done
# framework-res is API 29: turn android:lStar (API 31, androidx.core >= 1.7) into a local attr with the same R field name;
# aapt 1 also knows no <id name=".."/> shorthand
sed -i -e 's/"android:lStar"/"android_lStar" format="float"/' -e 's/<id name=\("[^"]*"\)\/>/<item name=\1 type="id"\/>/' \
  $T/aar/*/res/values/values.xml
mkdir -p $T/r $T/classes/com/android/tools
aapt package -f -m --auto-add-overlay -I /usr/share/android-framework-res/framework-res.apk \
  -M src/main/AndroidManifest.xml -S src/main/res -A src/main/assets $S --extra-packages ${P#:} -J $T/r -F $T/app.apk
javac -nowarn -d $T/classes $(find $T/r -name R.java)
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.peldatra.turner\n' \
  "$PWD/src/main/AndroidManifest.xml" "$T/app.apk" > $T/classes/com/android/tools/test_config.properties
