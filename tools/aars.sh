#!/bin/bash
# Run by Maven (generate-sources) from the project root.
# $1 = source root for the app's R class, $2 = source root for the libraries' R classes.
# Unpacks the AARs collected in target/aars/{main,test} (classes into target/classes or target/test-classes),
# maps SmartRefreshLayout's android.support names to androidx, and compiles all resources with aapt into R classes
# and target/resources.ap_, which test_config.properties points Robolectric at. Steps whose inputs did not change
# are skipped, and unchanged R files are left untouched, so that a warm build recompiles nothing it need not.
set -euo pipefail
APP_R=$1 LIB_R=$2
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
STAMP=$T/classes/.aars

unpack() { # $1 = aar, $2 = class output dir
  local dir=$T/aar/$(basename "$1" .aar)
  rm -rf "$dir"
  unzip -q -o "$1" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$2"
  done
  return 0
}

libs=()
for aar in $T/aars/main/*.aar; do libs+=("$T/aar/$(basename "$aar" .aar)"); done

if [ ! -f $STAMP ] || [ -n "$(find $T/aars -name '*.aar' -newer $STAMP)" ]; then
  mkdir -p $T/aar $T/classes $T/test-classes
  for aar in $T/aars/main/*.aar; do unpack "$aar" $T/classes; done
  for aar in $T/aars/test/*.aar; do
    [ -f "$T/aars/main/$(basename "$aar")" ] || unpack "$aar" $T/test-classes
  done
  find $T/classes $T/test-classes -name module-info.class -delete # else javac sees a module
  # SmartRefreshLayout 2.x bytecode still names the old support library.
  java tools/SupportToAndroidx.java $T/classes/com/scwang
  # aapt (v1) reads neither aapt2's <id name=".."/> nor a format on android: attrs inside declare-styleable.
  for lib in "${libs[@]}"; do
    [ -d "$lib/res" ] && find "$lib/res" -path '*/values*' -name '*.xml' -exec sed -i \
      -e 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' \
      -e 's#<attr name="\(android:[^"]*\)" format="[^"]*"#<attr name="\1"#g' {} +
  done
  touch $STAMP
fi

# Copies the files of dir $1 to dir $2 where they differ, and drops those $1 lacks.
sync_dir() {
  mkdir -p "$2"
  (cd "$1" && find . -type f) | while read -r f; do
    cmp -s "$1/$f" "$2/$f" || { mkdir -p "$(dirname "$2/$f")"; cp "$1/$f" "$2/$f"; }
  done
  (cd "$2" && find . -type f) | while read -r f; do [ -f "$1/$f" ] || rm "$2/$f"; done
}

res_in=(src/main/AndroidManifest.xml src/main/res)
[ -d src/main/assets ] && res_in+=(src/main/assets)
if [ ! -f $T/resources.ap_ ] || [ -n "$(find "${res_in[@]}" $STAMP -newer $T/resources.ap_)" ]; then
  res_args=() packages=()
  for lib in "${libs[@]}"; do
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$lib/AndroidManifest.xml" | head -1)
    # a library whose R.txt is empty uses no R class
    [ -n "$pkg" ] && [ -s "$lib/R.txt" ] && packages+=("$pkg")
    [ -d "$lib/res" ] && res_args+=(-S "$lib/res")
  done
  assets=()
  [ -d src/main/assets ] && assets=(-A src/main/assets)
  rm -rf $T/r $T/resources.ap_ # so that a failed run is redone
  mkdir -p $T/r
  aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I $FRAMEWORK \
    -S src/main/res "${res_args[@]}" "${assets[@]}" \
    --extra-packages "$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd:)" \
    -J $T/r -F $T/resources.ap_
  app=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' src/main/AndroidManifest.xml | head -1 | tr . /)
  mkdir -p $T/r-app/$app
  mv $T/r/$app/R.java $T/r-app/$app/
  sync_dir $T/r-app "$APP_R"
  sync_dir $T/r "$LIB_R"
  rm -rf $T/r $T/r-app
fi

# Robolectric finds the resource APK and manifest through this file (absolute paths, so it is not committed).
mkdir -p $T/test-classes/com/android/tools
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\n' "$PWD/$T/resources.ap_" \
  "$PWD/src/main/AndroidManifest.xml" > $T/test-config.tmp
cmp -s $T/test-config.tmp $T/test-classes/com/android/tools/test_config.properties ||
  cp $T/test-config.tmp $T/test-classes/com/android/tools/test_config.properties
rm $T/test-config.tmp
