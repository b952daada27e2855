<?php
// Backend stand-in (stubs/): logs a complaint for the renewal customer; it joins the rows that
// complaints.php lists.
define('FAIL', 'nested');
require __DIR__ . '/../lib.php';

$state = state();
$user = user($state, DIALER_PASSWORD);
$record = $state['renewals'][renewal($state)];
$state['complaints'][] = ['ins_date' => date('Y-m-d'), 'cust_name' => $record['name'],
    'cust_mob' => param('mobileno'), 'cust_veh' => $record['veh'], 'amount' => '0',
    'altmobileno' => $record['altmob'][0]['m1'], 'compno' => (string) (count($state['complaints']) + 1001),
    'comp' => param('problem'), 'location' => '', 'login' => $record['login'], 'comptype' => 'Renewal Call',
    'visitcharge' => '0', 'stype' => 'Logged by ' . $user['username'] . ' for car ' . param('mycarid')];
save($state);
reply(['status' => true]);
