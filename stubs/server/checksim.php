<?php
// Backend stand-in (stubs/): the SIM in the device with this IMEI.
define('FAIL', 'nested');
require __DIR__ . '/lib.php';

$state = state();
user($state);
reply(['status' => true, 'response' => ['sim' => $state['devices'][device($state)]['sim']]]);
