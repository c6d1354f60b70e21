#!/bin/sh -e
# Gets Capacitor and the AARs, unpacks their classes, links all resources with aapt, then runs mvn "$@".
npm ci -s
mvn -q dependency:copy-dependencies -DincludeTypes=aar -DoutputDirectory=target/aar
C=node_modules/@capacitor/android/capacitor/src/main S= P=com.getcapacitor.android
for a in target/aar/*.aar; do
  d=${a%.aar}; unzip -qo $a -d $d; unzip -qo $d/classes.jar -d target/classes
  [ -d $d/res ] && S="$S -S $d/res" && P=$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)
done
sed -i 's/<id name=\("[^"]*"\) *\/>/<item type="id" name=\1\/>/' target/aar/*/res/values/values.xml
mkdir -p target/gen
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk \
  -S src/main/res -S $C/res $S -A src/main/assets -A $C/assets -J target/gen --extra-packages $P -F target/app.apk
mvn "$@"
