#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar-files (classes into target/aar-classes, res/
# kept under target/aars/<name>); target/classes starts anew from the AARs' classes each build, so
# that no class of an earlier build hides a missing one. Then makes R (for the app,
# com.f598.www.lib and each AAR's package) and the resource apk that Robolectric reads, with
# Debian's aapt. Run by the build in initialize.
# The code also reads the app's resources through the R classes of com.mivotro.common and of the
# stand-ins' packages com.baidu.navisdk and com.alibaba.sdk.android: aapt writes those too.
set -euo pipefail
top=$(cd "$(dirname "$0")/.." && pwd)
cd "$top/target"
mkdir -p aars aar-classes
for f in aar-files/*.aar; do
  name=$(basename "$f" .aar)
  stamp="aar-classes/.$name"
  if [ ! -f "$stamp" ] || [ "$f" -nt "$stamp" ]; then
    rm -rf "aars/$name" && mkdir -p "aars/$name"
    (cd "aars/$name" && jar xf "../../$f")
    for j in "aars/$name/classes.jar" aars/"$name"/libs/*.jar; do
      [ -f "$j" ] && (cd aar-classes && jar xf "../$j" && rm -rf META-INF)
    done
    touch "$stamp"
  fi
done
rm -rf classes kotlin-classes && cp -r aar-classes classes
cd "$top"
out=target/generated-sources/r
rm -rf "$out" && mkdir -p "$out"
args=(-S src/main/res)
packages=com.f598.www.lib:com.mivotro.common:com.baidu.navisdk:com.alibaba.sdk.android
for aar in target/aars/*/; do
  [ -d "$aar/res" ] && args+=(-S "$aar/res")
  [ -f "$aar/AndroidManifest.xml" ] || continue
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n 1)
  [ -n "$pkg" ] && packages="$packages:$pkg"
done
[ -d src/main/assets ] && args+=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$out" \
  --extra-packages "$packages" -F target/app.apk
