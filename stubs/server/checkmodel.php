<?php
// Backend stand-in (stubs/): the device model by IMEI.
define('FAIL', 'flat');
require __DIR__ . '/lib.php';

$state = state();
user($state);
reply(['status' => true, 'model' => $state['devices'][device($state)]['model']]);
