#!/bin/bash
# Unpacks the AARs that Maven copied, then makes the R classes and resources.ap_ with aapt.
set -e
cd target
mkdir -p classes
S= P=
for a in dependency/*.aar; do
  d=${a%.aar}; rm -rf $d; mkdir $d; (cd $d && jar xf ../${a#*/})
  if [ -f $d/classes.jar ]; then (cd classes && jar xf ../$d/classes.jar); fi
  if [ -d $d/res ]; then S="$S -S $d/res" P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)"; fi
done
rm -rf r; mkdir r
aapt package -f -m --auto-add-overlay --extra-packages ${P#:} -M ../src/main/AndroidManifest.xml -S ../src/main/res $S \
  -I /usr/share/android-framework-res/framework-res.apk -J r -F resources.ap_
javac -d classes $(find r -name R.java)
