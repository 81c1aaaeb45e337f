#!/bin/bash
# Maven puts no AAR on a class path: this unpacks the AARs it resolved into the class folders and
# runs aapt once over the app's and the AARs' resources, giving R (in $1) and the resource apk.
set -e
gen=$1 t=target
mkdir -p $t/aar $t/classes $t/test-classes $t/android "$gen"
res=() pkgs=() seen=" "
unpack() { # $1: the AAR list, $2: where their classes go
  for aar in $(tr ':' ' ' < "$1"); do
    d=$t/aar$aar
    [[ $seen == *" $d "* ]] && continue || seen+="$d "
    if [ ! -d "$d" ]; then
      mkdir -p "$d" && unzip -qo "$aar" -d "$d"
      for jar in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$2" -x 'META-INF/*'
      done
    fi
    if [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then
      res+=(-S "$d/res")
      pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
    fi
  done
}
unpack $t/aars-main.txt $t/classes
unpack $t/aars-test.txt $t/test-classes
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" \
  --extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)" -J "$gen" -F $t/android/resources.ap_
