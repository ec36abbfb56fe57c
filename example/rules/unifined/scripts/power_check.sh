#!/bin/sh
# Script cause: <logDir> <sn>. The last line printed is the JSON answer.
if grep -rq "power supply failed" "$1"; then
    echo '{"logic":"true"}'
else
    echo '{"logic":"false"}'
fi
