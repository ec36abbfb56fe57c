# Script cause: the battery is at fault when a log file of the package reports a low voltage.
import os


def diagnose(logDir, jsonMessage):
    for root, dirs, files in os.walk(logDir):
        for name in files:
            log = open(os.path.join(root, name))
            try:
                for line in log:
                    if 'battery' in line and 'voltage low' in line:
                        return '{"logic":"true","params":["%s"]}' % line.strip()
            finally:
                log.close()
    return '{"logic":"false"}'
