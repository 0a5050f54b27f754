#!/usr/bin/env bash
# Unpacks the AARs Maven resolved (runtime ones in Maven's order, then test-only ones): their
# classes go to target/classes (test-only: target/test-classes), their res/ to aapt, which
# writes R.java for the app and every library package, and target/resources.ap_ for Robolectric.
set -euo pipefail
runtime="$1"; all="$2"; framework="$3"
t=target; mkdir -p $t/aar $t/classes $t/test-classes $t/generated-sources/r
res=(); pkgs=com.seldenix.art
IFS=: read -ra all_aars <<< "$all"
for aar in "${all_aars[@]}"; do
  [ -n "$aar" ] || continue
  dir=$t/aar/$(basename "$aar" .aar)
  [ -d "$dir" ] || { mkdir -p "$dir"; unzip -qo "$aar" -d "$dir"; }
  case ":$runtime:" in
    *":$aar:"*) out=$t/classes ;;
    *) out=$t/test-classes; [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d $out; continue ;;
  esac
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d $out
  pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)"
  if [ -d "$dir/res" ]; then
    # aapt v1 reads neither <id name=..> items, format= on android: attrs in declare-styleable,
    # nor forward @id/ references in layouts, all of which aapt2 accepts.
    find "$dir/res" -name '*.xml' -path '*/values*' -exec sed -i -E \
      -e 's/<id name=/<item type="id" name=/g' \
      -e '/<attr [^>]*name="android:/ s/ format="[^"]*"//' {} +
    find "$dir/res" -name '*.xml' -path '*/layout*' -exec sed -i -e 's/"@id\//"@+id\//g' {} +
    res+=(-S "$dir/res")
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$framework" \
  -S src/main/res "${res[@]}" -J $t/generated-sources/r -F $t/resources.ap_ --extra-packages "$pkgs"
