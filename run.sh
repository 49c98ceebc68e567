#!/usr/bin/env bash
# Builds the app and the stand-in server (stubs/), starts the server on 127.0.0.1:${PORT:-8099} as the
# app's HTTP proxy, and runs the MIDlet in MicroEmulator: in its window, or with --headless without one.
set -e
cd "$(dirname "$0")"
mvn -q -B test-compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
port=${PORT:-8099}
java -cp target/test-classes server.WidgetServer "$port" stubs/data &
trap 'kill $!' EXIT
sleep 1
classpath="target/classes:$(cat target/classpath.txt)"
if [ "$1" = "--headless" ]; then
  java -Djava.awt.headless=true -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort="$port" -cp "$classpath" \
    org.microemu.app.Headless --rms memory --appclassloader system com.widgets.app.WidgetApp
else
  java -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort="$port" -cp "$classpath" \
    org.microemu.app.Main com.widgets.app.WidgetApp
fi
