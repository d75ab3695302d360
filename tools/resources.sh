#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AARs (classes into target/classes,
# res for aapt), makes R and the resources apk with Debian's aapt, and builds the native
# stand-ins of stubs/native with gcc.
set -euo pipefail
T="${1:-target}"
rm -rf "$T/aar" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/classes" "$T/generated-sources/r" "$T/native"
res=(); pkgs=()
for a in "$T"/aars/*.aar; do
  d="$T/aar/$(basename "$a" .aar)"
  unzip -q -o "$a" -d "$d"
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -q -o "$j" -d "$T/classes" -x 'META-INF/*'
  done
  if [ -d "$d/res" ]; then
    # aapt wants <item type="id"> where some libraries write <id>
    find "$d/res" -path '*values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]*)"[^/>]*/>#<item type="id" name="\1"/>#g' {} +
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -I /usr/share/android-framework-res/framework-res.apk \
  -A src/main/assets -J "$T/generated-sources/r" -F "$T/resources.ap_"

jdk=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
cc=(gcc -shared -fPIC -O2 -I"$jdk/include" -I"$jdk/include/linux")
"${cc[@]}" stubs/native/aescrypter.c -o "$T/native/libaescrypter.so" -lcrypto
"${cc[@]}" stubs/native/ffaipii.c -o "$T/native/libffaipii.so"
for n in iconv fdiatool fdiabase fdiafile fdiaprofile fdiaconv fdiaprofileex fdiapreference fdiasetup imageeditor; do
  "${cc[@]}" stubs/native/empty.c -o "$T/native/lib$n.so"
done
