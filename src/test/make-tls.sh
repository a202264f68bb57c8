#!/usr/bin/env bash
# Makes a self-signed server key (SAN = every host the app calls), a trust store with its
# certificate, and a hosts file mapping those names to 127.0.0.1 (for -Djdk.net.hosts.file).
set -euo pipefail
dir=$1; names=$2
mkdir -p "$dir"
printf '127.0.0.1 %s\n' ${names//,/ } > "$dir/hosts"
[ -f "$dir/truststore.p12" ] && exit 0
san=$(echo "$names" | sed 's/\([^,]*\)/dns:\1/g'),ip:127.0.0.1
rm -f "$dir/server.p12" "$dir/server.crt"
keytool -genkeypair -alias server -keyalg RSA -keysize 2048 -validity 3650 \
  -dname "CN=api.example" -ext "SAN=$san" \
  -keystore "$dir/server.p12" -storetype PKCS12 -storepass changeit -keypass changeit >/dev/null 2>&1
keytool -exportcert -alias server -keystore "$dir/server.p12" -storepass changeit -rfc -file "$dir/server.crt" >/dev/null 2>&1
keytool -importcert -noprompt -alias server -file "$dir/server.crt" \
  -keystore "$dir/truststore.p12" -storetype PKCS12 -storepass changeit >/dev/null 2>&1
