#!/usr/bin/env bash
# Starts Debian's rabbitmq-server on port 4004 with the user and password that
# MainActivity.initConnect names (the platform's message broker, run here on this machine).
set -euo pipefail
data=${RABBITMQ_DATA:-/tmp/cloudalert-rabbitmq}
export RABBITMQ_NODE_PORT=4004 RABBITMQ_NODENAME=rabbit@localhost
if rabbitmqctl -n rabbit@localhost status > /dev/null 2>&1; then
    exit 0
fi
mkdir -p "$data/mnesia" "$data/log"
chown -R rabbitmq:rabbitmq "$data"
RABBITMQ_MNESIA_BASE=$data/mnesia RABBITMQ_LOG_BASE=$data/log RABBITMQ_FEATURE_FLAGS_FILE=$data/ff \
    nohup rabbitmq-server > "$data/server.out" 2>&1 &
for i in $(seq 60); do
    rabbitmqctl -n rabbit@localhost --timeout 60 await_startup > /dev/null 2>&1 && break
    sleep 1
done
rabbitmqctl -n rabbit@localhost add_user '<RABBITMQ_USERNAME>' '<RABBITMQ_PASSWORD>' > /dev/null 2>&1 || true
rabbitmqctl -n rabbit@localhost set_permissions -p / '<RABBITMQ_USERNAME>' '.*' '.*' '.*' > /dev/null
