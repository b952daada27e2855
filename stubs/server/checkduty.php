<?php
// Backend stand-in (stubs/): the user's duty status and whether Duty Off needs a KM reading.
define('FAIL', 'nested');
require __DIR__ . '/lib.php';

$user = user(state());
reply(['status' => true, 'response' => ['dstatus' => $user['duty'] ? 'Duty On' : 'Duty Off', 'km' => $user['km']]]);
