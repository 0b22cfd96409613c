#!/usr/bin/env bash
# Unpacks the AARs that Maven resolved (classes onto the class path, res for aapt), then has aapt
# write R.java for the app and each library package, and the resource APK that Robolectric reads.
set -euo pipefail
t=target; fw=/usr/share/android-framework-res/framework-res.apk
rm -rf $t/aar $t/generated-sources/r; mkdir -p $t/aar $t/classes $t/generated-sources/r
res=(-S src/main/res)
# R packages that the app's own code imports beside the app's (com.tencent.qqlive.audiobox)
pkgs=(com.tencent.qqliveaudiobox.home com.tencent.qqliveaudiobox.uicomponent com.tencent.qqliveaudiobox.videodetail
  com.tencent.qqliveaudiobox.loginimpl com.tencent.qqliveaudiobox.basicapi com.tencent.qqliveaudiobox.cardpage
  com.tencent.qqlive.pulltorefreshx com.tencent.qqlivetv.dataparse com.tencent.qqlivetv.recyclerview com.tencent.qqlivetv.uikit
  com.tencent.ktsdk.ktplayerkit com.tencent.videolite.android.component.player com.lanvenex.tvagent com.lanvenex.aiagent.base.utils
  com.tencent.qqliveaudiobox.dimen)
for a in $t/aars/*.aar; do
  n=$(basename "$a" .aar); d=$t/aar/$n; mkdir -p "$d"; unzip -qo "$a" -d "$d"
  [ -f "$d/classes.jar" ] && (cd $t/classes && unzip -qo "../aar/$n/classes.jar" )
  if [ -d "$d/res" ]; then
    # Debian's aapt is older than these libraries: it wants <item type="id"> and no format on android: attrs.
    find "$d/res" -name '*.xml' -path '*values*' -exec sed -i -E \
      -e 's#<id name=("[^"]*")[ ]*/>#<item type="id" name=\1/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' {} +
    res+=(-S "$d/res")
  fi
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1); [ -n "$p" ] && pkgs+=("$p")
done
aapt package -f -m --auto-add-overlay -J $t/generated-sources/r -M src/main/AndroidManifest.xml "${res[@]}" -I $fw \
  -A src/main/assets -F $t/resources.ap_ --extra-packages "$(IFS=:; echo "${pkgs[*]}")" 2>&1 | grep -v '^warning' || true
mkdir -p $t/test-classes/com/android/tools
cat > $t/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_resources=$PWD/src/main/res
android_merged_assets=$PWD/src/main/assets
android_resource_apk=$PWD/$t/resources.ap_
P
