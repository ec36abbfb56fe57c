#!/bin/sh
# Script cause: <logDir> <sn>. Prints the lines it finds; the last line printed is the JSON answer.
if grep -r "power supply failed" "$1"; then
    echo '{"logic":"true"}'
else
    echo '{"logic":"false"}'
fi
