#!/usr/bin/env bash
# Shared by test.sh and start.sh: builds the app and its tests, makes the stand-ins' TLS key and the
# trust store the app's JVM uses, writes the test class path, and starts the stand-ins (stubs/server).
set -euo pipefail
cd "$(dirname "$0")/.."
bash scripts/aapt.sh
mvn -q -B test-compile
[ -f target/test-cp.txt ] || mvn -q -B dependency:build-classpath -Dmdep.includeScope=test -Dmdep.outputFile=target/test-cp.txt
mkdir -p target/stubs
if [ ! -f target/stubs/truststore.p12 ]; then
  keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname CN=openapi.baidu.com \
    -ext SAN=dns:openapi.baidu.com -keystore target/stubs/keystore.p12 -storetype PKCS12 -storepass changeit 2>/dev/null
  keytool -exportcert -alias stub -keystore target/stubs/keystore.p12 -storepass changeit -file target/stubs/stub.crt 2>/dev/null
  keytool -importcert -noprompt -alias stub -file target/stubs/stub.crt -keystore target/stubs/truststore.p12 \
    -storetype PKCS12 -storepass changeit 2>/dev/null
fi
# STUB_IP (default 127.0.0.1) lets two checkouts on one machine run their stand-ins side by side.
STUB_IP=${STUB_IP:-127.0.0.1}
sed "s/127\.0\.0\.1/$STUB_IP/" stubs/hosts > target/stubs/hosts
CP="target/test-classes:target/classes:$(cat target/test-cp.txt):target/aar/monitor/classes.jar"
JVM_ARGS=(-Djdk.net.hosts.file=target/stubs/hosts -Djavax.net.ssl.trustStore=target/stubs/truststore.p12
  -Djavax.net.ssl.trustStorePassword=changeit -Drobolectric.usePreinstrumentedJars=false)
java -cp "$CP" -Dstub.bind="$STUB_IP" -Dstub.keystore=target/stubs/keystore.p12 cn.selmevo.stub.StubServers > target/stubs/server.log 2>&1 &
STUB_PID=$!
trap 'kill $STUB_PID 2>/dev/null || true' EXIT
for _ in $(seq 1 100); do
  (exec 3<>/dev/tcp/$STUB_IP/80) 2>/dev/null && break
  sleep 0.1
done
kill -0 $STUB_PID 2>/dev/null || { cat target/stubs/server.log; echo "the stand-ins did not start" >&2; exit 1; }
