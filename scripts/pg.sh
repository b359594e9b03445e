#!/usr/bin/env bash
# Starts (start) or stops (stop) the project's private PostgreSQL cluster on localhost, port PGPORT
# (55432 by default), run as the postgres user, with the database and user the settings name.
# start does nothing when a server already answers on that port.
set -euo pipefail
PGPORT=${PGPORT:-55432}
PGDATA=${PGDATA_DIR:-/var/tmp/finansije-pg}
BIN=$(ls -d /usr/lib/postgresql/*/bin | sort -V | tail -1)
as_pg() { if [ "$(id -un)" = postgres ]; then "$@"; else su postgres -s /bin/bash -c "$(printf '%q ' "$@")"; fi; }

case "${1:-start}" in
start)
	if "$BIN/pg_isready" -q -h localhost -p "$PGPORT"; then exit 0; fi
	if [ ! -s "$PGDATA/PG_VERSION" ]; then
		mkdir -p "$PGDATA"; chown postgres "$PGDATA"; chmod 700 "$PGDATA"
		as_pg "$BIN/initdb" -D "$PGDATA" -U postgres -A trust -E UTF8 >/dev/null
	fi
	as_pg "$BIN/pg_ctl" -D "$PGDATA" -l "$PGDATA/server.log" -w \
		-o "-p $PGPORT -k /tmp -c listen_addresses=localhost" start >/dev/null
	psql() { as_pg /usr/bin/psql -h localhost -p "$PGPORT" -U postgres -v ON_ERROR_STOP=1 -qtA "$@"; }
	[ "$(psql -c "SELECT 1 FROM pg_roles WHERE rolname='finansije'")" = 1 ] ||
		psql -c "CREATE USER finansije PASSWORD 'finansije'"
	[ "$(psql -c "SELECT 1 FROM pg_database WHERE datname='finansije'")" = 1 ] ||
		psql -c "CREATE DATABASE finansije OWNER finansije"
	;;
stop)
	if [ -s "$PGDATA/PG_VERSION" ]; then as_pg "$BIN/pg_ctl" -D "$PGDATA" -m fast stop >/dev/null || true; fi
	;;
esac
