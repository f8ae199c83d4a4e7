#!/bin/sh
# Opens the Monitor configurator's help: the index page in the folder given.
if command -v xdg-open >/dev/null 2>&1; then
  exec xdg-open "$1/index.html"
fi
echo "Monitor configurator help: $(pwd)/$1/index.html"
