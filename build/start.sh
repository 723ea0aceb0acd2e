#!/usr/bin/env bash
# The start command (README): the server replacement from stubs/ on port 18080 (the port res/values/settings.xml
# and the SDK's config point at), then the app's launcher under Robolectric, printing the screen it reaches and
# saving a picture of it (target/screen.png). When a server already listens on 18080, only the app starts (a second phone).
# START_MAIN runs another program of the test classes in the app's place (build/example.sh: the SDK's example).
set -euo pipefail
cd "$(dirname "$0")/.."
if (exec 3<>/dev/tcp/127.0.0.1/18080) 2>/dev/null && [ -f target/classpath.txt ]; then
  echo "A server already listens on 18080: only the app starts, a second phone (on the classes built before)."
  CP="target/classes:target/test-classes:$(cat target/classpath.txt)"
else
  mvn -q -DskipTests test-compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt < /dev/null
  CP="target/classes:target/test-classes:$(cat target/classpath.txt)"
  java ${STUB_OPTS:-} -Dfile.encoding=UTF-8 -cp "$CP" stubserver.StubServer 18080 &
  server=$!
  trap 'kill $server' EXIT
  sleep 1
fi
java -Drobolectric.usePreinstrumentedJars=false -Dfile.encoding=UTF-8 --add-opens java.base/java.lang=ALL-UNNAMED --add-opens java.base/java.io=ALL-UNNAMED -cp "$CP" \
  "${START_MAIN:-com.dranemex.ZLCertAuthMC.StartScreen}"
