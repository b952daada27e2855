<?php
// Backend stand-in (stubs/): puts a new 13-character SIM in the device with this IMEI.
define('FAIL', 'nested');
require __DIR__ . '/lib.php';

$state = state();
user($state);
$imei = device($state);
if (strlen(param('newsim')) !== 13) {
    fail('Invalid SIM Number');
}
if ($state['devices'][$imei]['sim'] === param('newsim')) {
    fail('Same SIM Already In Device');
}
$state['devices'][$imei]['sim'] = param('newsim');
save($state);
reply(['status' => true]);
