#!/usr/bin/env bash
# Unpacks every AAR (their classes go to target/classes), then compiles the app's and every AAR's resources with Debian's aapt2 and links them into
# target/resources.ap_ plus the R classes of the app and of each library package.
# Usage: aapt2-link.sh <project dir> <folder of the .aar files>
set -euo pipefail
base=$1; aars=$2; out=$base/target/aapt2
framework=/usr/share/android-framework-res/framework-res.apk
rm -rf "$out"; mkdir -p "$out/flat" "$base/target/generated-sources/r"
# Earlier app classes (Hilt's aggregated deps among them) would keep kapt from writing the component.
rm -rf "$base/target/classes"; mkdir -p "$base/target/classes"
libs=(); pkgs=()
for aar in "$aars"/*.aar; do
  name=$(basename "$aar" .aar); dir=$out/aars/$name
  mkdir -p "$dir"; unzip -q -o "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$base/target/classes"
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  [ -n "$pkg" ] && pkgs+=("$pkg")
  [ -d "$dir/res" ] || continue
  # androidx.core declares android:lStar (API 31), which the API 29 framework-res lacks. A local
  # attr named android_lStar keeps R.styleable.ColorStateListItem_android_lStar, which core reads.
  find "$dir/res" -name '*.xml' -exec sed -i -e 's|<attr name="android:lStar"/>|<attr format="float" name="android_lStar"/>|' -e '/android:lStar/d' {} +
  aapt2 compile --dir "$dir/res" -o "$out/flat/$name.zip"
  libs+=(-R "$out/flat/$name.zip")
done
# AARs that only the tests use: classes only, into target/test-classes.
for aar in "$base"/target/test-aars/*.aar; do
  mkdir -p "$out/test-aars" "$base/target/test-classes"
  unzip -q -o "$aar" classes.jar -d "$out/test-aars/$(basename "$aar" .aar)"
  unzip -q -o "$out/test-aars/$(basename "$aar" .aar)/classes.jar" -d "$base/target/test-classes"
done
aapt2 compile --dir "$base/src/main/res" -o "$out/app.zip"
aapt2 link -I "$framework" --manifest "$base/src/main/AndroidManifest.xml" \
  --min-sdk-version 24 --target-sdk-version 34 --auto-add-overlay --non-final-ids \
  --java "$base/target/generated-sources/r" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  "${libs[@]}" -R "$out/app.zip" -o "$base/target/resources.ap_"
