<?php
// Backend stand-in (stubs/): the SIM in the device with this IMEI.
define('FAIL', 'nested');
require __DIR__ . '/lib.php';

$state = state();
user($state);
$device = $state['devices'][param('imei')] ?? null;
if ($device === null) {
    fail('Device Not Found');
}
reply(['status' => true, 'response' => ['sim' => $device['sim']]]);
