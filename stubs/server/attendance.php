<?php
// Backend stand-in (stubs/): the attendance rows that duty.php opened and closed.
define('FAIL', 'nested');
require __DIR__ . '/lib.php';

$state = state();
user($state);
reply(['status' => true, 'response' => $state['attendance']]);
