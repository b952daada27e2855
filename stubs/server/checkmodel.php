<?php
// Backend stand-in (stubs/): the device model by IMEI.
define('FAIL', 'flat');
require __DIR__ . '/lib.php';

$state = state();
user($state);
$device = $state['devices'][param('imei')] ?? null;
if ($device === null) {
    fail('Device Not Found');
}
reply(['status' => true, 'model' => $device['model']]);
