# Unpacks the AARs in target/aar: classes into target/classes, resources into one aapt run that
# writes R (compiled here) and the apk that Robolectric loads.
set -e
mkdir -p target/classes target/r target/test-classes/com/android/tools
for aar in target/aar/*.aar; do
  d=${aar%.aar}; unzip -qo "$aar" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d target/classes
  [ -d "$d/res" ] && res+=" -S $d/res"
  [ -s "$d/R.txt" ] && pkgs+=:$(grep -o 'package="[^"]*' "$d/AndroidManifest.xml" | cut -c10-)
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages ${pkgs#:} -J target/r -F target/app.apk
rm target/r/ir/velvedex/giftcards/Manifest.java
javac -d target/classes $(find target/r -name R.java)
printf "android_resource_apk=$PWD/target/app.apk\nandroid_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets\n" > target/test-classes/com/android/tools/test_config.properties
