<?php
// Backend stand-in (stubs/): stores a dealer visit report, for a known dealer only.
define('FAIL', 'flat');
require __DIR__ . '/lib.php';

$state = state();
$user = user($state);
if (!isset($state['dealers'][param('dealercode')])) {
    fail('Invalid Dealer Code');
}
$visit = ['user' => $user['username'], 'time' => now()];
foreach (['dealercode', 'J1', 'J1i', 'J3i', 'J10', 'JUi', 'N2', 'N7', 'B1', 'OBD1s', 'Other', 'compname',
             'compstock', 'dealerhappy', 'serviceok', 'neworder', 'dealerfeedback', 'salesremarks'] as $field) {
    $visit[$field] = param($field);
}
$state['visits'][] = $visit;
save($state);
reply(['status' => true]);
