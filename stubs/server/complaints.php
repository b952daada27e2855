<?php
// Backend stand-in (stubs/): the complaints rows of the data set.
define('FAIL', 'nested');
require __DIR__ . '/lib.php';

rows('complaints');
