# Unpacks the AARs into the class path and has aapt write R and pack the resources.
set -e
T=${1:-target}; S=""; P=""
for a in $T/aar/*.aar; do d=${a%.aar}; rm -rf $d; mkdir -p $d; (cd $d && unzip -q ../$(basename $a)); [ -f $d/classes.jar ] && (mkdir -p $T/classes && cd $T/classes && unzip -q -o $d/classes.jar -x 'META-INF/*' || [ $? = 11 ]);
  if [ -d "$d/res" ]; then S="$S -S $d/res"; P="$P:$(grep -o 'package="[^"]*"' $d/AndroidManifest.xml | cut -d'"' -f2)"; fi; done
mkdir -p $T/generated-sources/r
aapt package -f -m --auto-add-overlay -J $T/generated-sources/r -M src/main/AndroidManifest.xml -A src/main/assets -S src/main/res $S -I /usr/share/android-framework-res/framework-res.apk --extra-packages ${P#:}:com.lorreno.x.ui.common:com.lorreno.pickerview:com.lorreno.business -F $T/resources.ap_
mkdir -p $T/test-classes/com/android/tools
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.lorreno.x.robot.phone\n' "$PWD/src/main/AndroidManifest.xml" "$T/resources.ap_" > $T/test-classes/com/android/tools/test_config.properties
# The native libraries that the code loads (the camera maker's and the video chat's) are not to be
# had: each gets an empty stand-in library, so that System.loadLibrary succeeds under Robolectric,
# whose instrumentation answers the native methods.
mkdir -p $T/native; echo > $T/native/empty.c
for l in $(grep -rhoE 'loadLibrary\("[^"]+"\)' src/main/java | cut -d'"' -f2 | sort -u); do
  [ -f $T/native/lib$l.so ] || gcc -shared -fPIC -o $T/native/lib$l.so $T/native/empty.c; done
