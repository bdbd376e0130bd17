#!/usr/bin/env bash
# Build step run by Maven (antrun, generate-sources): unpacks the Android libraries (AARs) that the
# dependency plugin copied to target/aar/{main,test}, puts their classes in target/classes and
# target/test-classes, and makes R (for the app and every library) and target/resources.ap_ with aapt.
# Robolectric finds that package through com/android/tools/test_config.properties.
set -euo pipefail
fw=$1
t=target
res=()
pkgs=()
for scope in main test; do
  dest=$t/classes
  [ "$scope" = test ] && dest=$t/test-classes
  mkdir -p "$dest"
  for aar in $(find "$t/aar/$scope" -name '*.aar' 2>/dev/null | sort); do
    dir=${aar%.aar}
    [ -d "$dir" ] || unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qqo "$jar" -d "$dest" -x 'META-INF/*'
    done
    if [ "$scope" = main ]; then
      [ -d "$dir/res" ] && res+=(-S "$dir/res")
      pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
  done
done
mkdir -p "$t/generated-sources/r" "$t/test-classes/com/android/tools"
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$fw" \
  -S src/main/res "${res[@]}" "${assets[@]}" \
  --extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)" \
  -J "$t/generated-sources/r" -F "$t/resources.ap_"
printf 'android_resource_apk=%s\nandroid_custom_package=com.JallaTia.driver\n' "$PWD/$t/resources.ap_" \
  > "$t/test-classes/com/android/tools/test_config.properties"
