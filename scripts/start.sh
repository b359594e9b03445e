#!/usr/bin/env bash
# Starts the program: the private PostgreSQL when none answers, then the host stand-in's main window.
set -euo pipefail
cd "$(dirname "$0")/.."
bash scripts/pg.sh start
mvn -B -q process-classes exec:java -Dexec.mainClass=rs.evvinor.core.PzStart "$@"
