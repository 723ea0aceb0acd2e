#!/usr/bin/env bash
# The SDK's example (README): the server replacement from stubs/ on port 18080, as build/start.sh starts it (or the
# one already listening there), then SdkExample under Robolectric, printing each SDK call's answer.
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -q -DskipTests test-compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt < /dev/null
CP="target/classes:target/test-classes:$(cat target/classpath.txt)"
if ! (exec 3<>/dev/tcp/127.0.0.1/18080) 2>/dev/null; then
  java ${STUB_OPTS:-} -Dfile.encoding=UTF-8 -cp "$CP" stubserver.StubServer 18080 &
  server=$!
  trap 'kill $server' EXIT
  sleep 1
fi
java -Drobolectric.usePreinstrumentedJars=false -Dfile.encoding=UTF-8 --add-opens java.base/java.lang=ALL-UNNAMED --add-opens java.base/java.io=ALL-UNNAMED -cp "$CP" \
  com.dranemex.ZLCertAuthMC.SdkExample
