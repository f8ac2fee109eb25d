#!/usr/bin/env bash
# Avvia Security dai bundle che la build copia in it.talvalix.dogane.ru.application/target/plugins (mvn -B package -DskipTests).
# SECURITY_CONF: l'area di configurazione (default target/configuration); SECURITY_BUNDLES: altri bundle
# da avviare, come "file.jar@start"; JAVA_OPTS: opzioni della JVM, come -Dit.talvalix.rcp.security.login.db.url=...
cd "$(dirname "$0")" || exit 1
plugins=$PWD/it.talvalix.dogane.ru.application/target/plugins
conf=${SECURITY_CONF:-$PWD/target/configuration}
mkdir -p "$conf"
bundles=
for jar in "$plugins"/*.jar "$PWD"/it.talvalix.dogane.ru.application/target/*.jar $SECURITY_BUNDLES; do
  case ${jar##*/} in
    org.eclipse.osgi-*|org.eclipse.equinox.launcher-*) continue ;;
    org.apache.felix.scr-*) jar=$jar@1:start ;;
    org.eclipse.equinox.common-*|org.eclipse.equinox.event-*) jar=$jar@2:start ;;
    org.eclipse.core.runtime-*) jar=$jar@start ;;
  esac
  bundles=$bundles${bundles:+,}reference:file:$jar
done
cat > "$conf/config.ini" <<INI
osgi.bundles=$bundles
osgi.bundles.defaultStartLevel=4
eclipse.noRegistryCache=true
eclipse.product=it.talvalix.dogane.ru.application.product
INI
exec java $JAVA_OPTS -Dosgi.framework=file:$(echo "$plugins"/org.eclipse.osgi-*.jar) \
  -jar "$plugins"/org.eclipse.equinox.launcher-*.jar -install "file:$plugins/" -configuration "file:$conf/" \
  -data @noDefault -consoleLog -nosplash -clean
