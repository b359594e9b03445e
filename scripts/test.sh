#!/usr/bin/env bash
# Builds the module and runs all its tests: starts the private PostgreSQL when none answers, then runs
# Maven under Xvfb (the dialogs need a display).
set -euo pipefail
cd "$(dirname "$0")/.."
bash scripts/pg.sh start
xvfb-run -a -s "-screen 0 1280x1024x24" mvn -B verify "$@"
