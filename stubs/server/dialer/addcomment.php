<?php
// Backend stand-in (stubs/): stores a call comment on the renewal record as com1; the older
// comments move down to com2 and com3.
define('FAIL', 'nested');
require __DIR__ . '/../lib.php';

$state = state();
$user = user($state, DIALER_PASSWORD);
$i = renewal($state);
$record = $state['renewals'][$i];
$state['renewals'][$i] = ['com3' => $record['com2'], 'com2' => $record['com1'],
        'com1' => date('d-m-Y') . ' ' . $user['username'] . ': ' . param('comment')] + $record;
save($state);
reply(['status' => true]);
