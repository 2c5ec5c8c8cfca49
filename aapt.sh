#!/usr/bin/env bash
# Run by the pom before compiling: unzips the AARs that Maven copied to target/aar, puts their
# classes on the class path (test AARs on the test one), and has aapt make R and
# target/resources.ap_ from the app's resources and the main AARs'.
set -e
cd target
mkdir -p aar/unzipped r
res=() packages=()
for aar in aar/main/*.aar aar/test/*.aar; do
  dir=aar/unzipped/$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$dir"
  classes=test-classes
  if [[ $aar == aar/main/* ]]; then
    classes=classes
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    [ -s "$dir/R.txt" ] && packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")")
  fi
  if [ -f "$dir/classes.jar" ]; then unzip -qo "$dir/classes.jar" -d "$classes" -x 'META-INF/*'; fi
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" -J r -F resources.ap_
