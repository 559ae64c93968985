#!/bin/sh
# Called by Maven (generate-sources) after it copied every AAR to target/aar:
# puts each AAR's classes on the class path (target/classes), rewrites the few
# aapt2-only constructs that old aapt rejects, and runs aapt over app + AAR resources.
set -e
command -v aapt >/dev/null || { echo "aapt missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }
S= P=com.seltaria.ricerecipes
mkdir -p target/classes target/generated-sources/r
for f in target/aar/*.aar; do
  d=${f%.aar}; rm -rf $d; unzip -qo $f -d $d
  [ -f $d/classes.jar ] && unzip -qo $d/classes.jar -d target/classes
  [ -d $d/res ] && S="$S -S $d/res"
  # an R class for each library whose code refers to its own R
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)
  [ -n "$p" ] && unzip -p $d/classes.jar 2>/dev/null | grep -aq "$(echo $p | tr . /)/R\\$" && P="$P:$p"
done
find target/aar -path '*/res/*.xml' -exec sed -i -e 's#<id name="\([^"]*\)"/>#<item type="id" name="\1"/>#g' \
  -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' -e 's#"@id/#"@+id/#g' {} +
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res $S \
  -J target/generated-sources/r --extra-packages $P -F target/app.ap_
