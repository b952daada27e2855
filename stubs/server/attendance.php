<?php
// Backend stand-in (stubs/): the attendance rows that duty.php opened and closed.
define('FAIL', 'nested');
require __DIR__ . '/lib.php';

rows('attendance');
