#!/usr/bin/env bash
# The start command (README): the server replacement from stubs/, then the app's launcher under Robolectric,
# printing the screen it reaches and saving a picture of it (target/screen.png).
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -q -DskipTests test-compile
mvn -q exec:exec -Dexec.executable=java -Dexec.classpathScope=test \
  -Dexec.args="-Drobolectric.usePreinstrumentedJars=false --add-opens java.base/java.lang=ALL-UNNAMED -cp %classpath com.dranemex.ZLCertAuthMC.StartScreen"
