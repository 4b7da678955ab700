#!/usr/bin/env bash
# Builds the plug-in, puts it into a Keycloak 18.0.2 server unpacked under target/ and starts that
# server in development mode. Further arguments go on to kc.sh.
set -euo pipefail
cd "$(dirname "$0")"
KC_HOME=target/keycloak-18.0.2

mvn -B -q package -DskipTests
if [ ! -d "$KC_HOME" ]; then
  mvn -B -q org.apache.maven.plugins:maven-dependency-plugin:3.6.1:unpack \
    -Dartifact=org.keycloak:keycloak-quarkus-dist:18.0.2:zip -DoutputDirectory=target
fi
cp target/keycloak-event-spi-1.0.2.jar "$KC_HOME/providers/"

export KEYCLOAK_ADMIN="${KEYCLOAK_ADMIN:-admin}"
export KEYCLOAK_ADMIN_PASSWORD="${KEYCLOAK_ADMIN_PASSWORD:-admin}"
exec "$KC_HOME/bin/kc.sh" start-dev --http-host 127.0.0.1 "$@"
